/*
 * Load priorities independent of Glide. toGlidePriority maps each one to the Glide Priority of the
 * same name and maps null to NORMAL. ImageLoader applies the result only when ImageOptions are
 * given.
 */
package com.zalrolix.image.glide.option;

import com.bumptech.glide.Priority;

public enum  LoadPriority {

    IMMEDIATE,
    HIGH,
    NORMAL,         /**< 默认选项 */
    LOW;

    public static Priority toGlidePriority(LoadPriority  priority) {
        Priority  glidePriority = Priority.NORMAL;
        if (priority != null) {
            switch (priority) {
                case IMMEDIATE:
                    glidePriority = Priority.IMMEDIATE;
                    break;
                case HIGH:
                    glidePriority = Priority.HIGH;
                    break;
                case NORMAL:
                    glidePriority = Priority.NORMAL;
                    break;
                case LOW:
                    glidePriority = Priority.LOW;
                    break;
            }
        }
        return glidePriority;
    }
}
