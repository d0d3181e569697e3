/*
 * Image size choices: the original, or small, medium or large.
 */
package com.garbelix.resourcestorage;

public enum OPSImageSizeType {
    OPSImageSizeOriginal,
    OPSImageSizeSmall,
    OPSImageSizeMedium,
    OPSImageSizeLarge
}
