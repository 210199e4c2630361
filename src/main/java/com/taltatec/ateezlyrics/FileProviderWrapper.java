/*
 * Empty FileProvider subclass, giving the app its own provider class.
 */
package com.taltatec.ateezlyrics;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{
}
