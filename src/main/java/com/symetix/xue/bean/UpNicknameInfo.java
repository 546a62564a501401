package com.symetix.xue.bean;

public class UpNicknameInfo {
}
