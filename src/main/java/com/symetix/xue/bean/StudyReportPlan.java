/*
 * Plan within a study report: its base info and a list of StudyContent entries.
 */
package com.symetix.xue.bean;

import java.util.List;

public class StudyReportPlan {
    private PlanBaseInfo plan_base_info;
    private List<StudyContent> study_content;

    public PlanBaseInfo getPlan_base_info() {
        return plan_base_info;
    }

    public void setPlan_base_info(PlanBaseInfo plan_base_info) {
        this.plan_base_info = plan_base_info;
    }

    /**
     * The accessor pair is named study_contents while the field is study_content, so anything that
     * binds by field name sees study_content.
     */
    public List<StudyContent> getStudy_contents() {
        return study_content;
    }

    public void setStudy_contents(List<StudyContent> study_contents) {
        this.study_content = study_contents;
    }
}
