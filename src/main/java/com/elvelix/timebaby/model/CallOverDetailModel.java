package com.elvelix.timebaby.model;

/**
 * A row of the recorded roll call: the roll-call row (shown by the same adapter) plus the teacher's
 * approval.
 */
public class CallOverDetailModel extends CallOverModel {
    /**
     * Defaults to 1, so a student counts as teacher-approved unless set otherwise.
     */
    public int TeacherSignState = 1; //1 老师认可 0 老师不认可
}
