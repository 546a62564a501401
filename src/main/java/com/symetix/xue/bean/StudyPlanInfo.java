package com.symetix.xue.bean;

public class StudyPlanInfo {
}
