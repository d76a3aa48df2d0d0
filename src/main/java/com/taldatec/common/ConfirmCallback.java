package com.taldatec.common;

/**
 * Return value:
 * <ul>
 * <li>> 0: Confirmed</li>
 * <li>0: Canceled</li>
 * <li>2: Yes to all</li>
 * <li>-2: No to all</li>
 * <li>-1 : No</li>
 * </ul>
 */
public interface ConfirmCallback {

    /**
     * Returns one of the codes listed above for the given operation on the given file name.
     */
    int confirm(String operation, String filename);
}
