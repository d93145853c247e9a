/*
 * Holds one checked flag, false by default, for a selectable label.
 */
package com.valmeren.viewlib.view.item;

/**
 * 可选中的标签项
 */
public class LabelItem {
    private boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
