package com.briratro.util;

import androidx.core.content.FileProvider;

/**
 * Stub class so a provider can be declared in the manifest.
 */
public class GenericFileProvider extends FileProvider {
}
