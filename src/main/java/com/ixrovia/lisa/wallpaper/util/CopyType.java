/*
 * Destination choice for CopyFileAsynctask: private temp file or shared pictures folder.
 */
package com.ixrovia.lisa.wallpaper.util;

public enum CopyType {
    COPY_TEMP_FILE, COPY_TO_SDCARD
}
