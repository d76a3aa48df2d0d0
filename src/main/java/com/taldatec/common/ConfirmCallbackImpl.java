/*
 * Asks the ConfirmCallback question in a Swing option dialog with Yes, Yes to All, No, No to All
 * and Cancel buttons. Each label pattern is formatted with {0} as the operation and {1} as the
 * file name.
 */
package com.taldatec.common;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class ConfirmCallbackImpl implements ConfirmCallback {

    private static final String[][] OPTIONS = {
            {"Yes", "No", "Cancel"},
            {"Yes", "Yes to All", "No", "No to All", "Cancel"},
    };
    private boolean yesToAll;
    private Component parent;
    private String title;
    private String[] labels = {"{0}", "{1}"};

    @Override
    public final int confirm(String operation, String fileName) {
        // While yesToAll is set, every request is confirmed without a dialog.
        if (yesToAll) {
            return 1;
        }
        Object[] args = new Object[]{operation, fileName};
        String[] labels = new String[this.labels.length];
        for (int i = 0; i < this.labels.length; i++) {
            labels[i] = MessageFormat.format(this.labels[i], args);
        }
        int n = JOptionPane.showOptionDialog(parent, labels, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, OPTIONS[1], OPTIONS[1][0]);
        // The button index maps to the callback codes; Cancel, or closing the dialog (-1), gives
        // 0.
        switch (n) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return -1;
            case 3:
                return -2;
        }
        return 0;
    }
}
