/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.symetix.xue.bean;

public class TeacherInfo {
}
