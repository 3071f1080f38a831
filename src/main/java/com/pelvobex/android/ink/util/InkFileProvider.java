/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package com.pelvobex.android.ink.util;

import androidx.core.content.FileProvider;

public class InkFileProvider extends FileProvider
{
}
