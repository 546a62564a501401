package com.symetix.xue.bean;

/**
 * 版本更新（Appupdate）的返回：有新版本时 data 中是 UpdateInfo
 */
public class UpdateInfoVo extends BaseVO<UpdateInfo> {
}
