/*
 * Adds no behavior to FileProvider; instances act exactly like FileProvider.
 */
package us.dl.anime.avatarmaker;

import androidx.core.content.FileProvider;

public class fileprovider extends FileProvider {
}
