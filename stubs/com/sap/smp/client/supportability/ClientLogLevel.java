// Stand-in for the SAP supportability SDK: log levels, by grade (an entry is kept when its grade is at least the
// manager's level).
package com.sap.smp.client.supportability;

public enum ClientLogLevel {
    ALL(0), DEBUG(1), INFO(2), WARNING(3), ERROR(4), FATAL(5), NONE(6);

    private final int grade;

    ClientLogLevel(int grade) {
        this.grade = grade;
    }

    public int getGrade() {
        return grade;
    }
}
