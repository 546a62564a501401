/*
 * Stand-in for the old WeChat SDK request base class, which no registry serves.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
