package com.valrera.android.xsbusi.service;

public class Constant {
    /**
     * The server's task ids of a doubled reward are those of the plain one plus this.
     */
    private static final int DOUBLE_TASK_OFFSET = 100;

    public static int getServerTaskId(int sourceId, boolean isDouble) {
        return isDouble ? DOUBLE_TASK_OFFSET + sourceId : sourceId;
    }
}
