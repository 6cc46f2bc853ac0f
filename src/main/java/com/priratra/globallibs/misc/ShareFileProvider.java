/*
 * Subclasses FileProvider without adding behaviour, giving it its own class name.
 */
package com.priratra.globallibs.misc;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
