/*
 * Lists the strategies for lining up two frame sequences in time.
 */
package com.velrilin.gifstudio.data;

public enum AlignMode {
    ALIGN_BEGINNING, ALIGN_END, ALIGN_EXPAND_SHORT, ALIGN_SHRINK_LONG, ALIGN_REPEAT_ADJ_SHORT, ALIGN_REPEAT_ADJ_LONG;
}
