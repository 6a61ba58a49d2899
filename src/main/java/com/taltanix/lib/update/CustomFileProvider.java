package com.taltanix.lib.update;

import androidx.core.content.FileProvider;

/**
 * 自定义FileProvider
 */
public class CustomFileProvider extends FileProvider {
}
