package jp.co.solnevan.mtl.camerancollage.util;

/**
 * Holds an integer status
 */
public class StatusHolder {
    /**
     * Current status
     */
    public int status;

    /**
     * Public constructor
     * @param status the initial status
     */
    public StatusHolder(int status) {
        this.status = status;
    }

    /**
     * Sets the status of a StatusHolder instance
     * 
     * @param holder a StatusHolder instance
     * @param status the status
     */
    public static void setStatus(StatusHolder holder, int status) {
        if (holder != null) {
            holder.status = status;
        }
    }

    /**
     * Checks if the status is idle
     * @return the check result
     */
    public boolean isIdle() {
        // 0 is taken as idle and 4 as finished; other values are neither.
        return status == 0;
    }

    /**
     * Checks if the status is finished
     * @return the check result
     */
    public boolean isFinished() {
        return status == 4;
    }
}
