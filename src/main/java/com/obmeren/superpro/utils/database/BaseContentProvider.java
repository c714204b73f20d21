/*
 * Abstract ContentProvider base that adds nothing of its own.
 */
package com.obmeren.superpro.utils.database;

import android.content.ContentProvider;

public abstract class BaseContentProvider extends ContentProvider{
  
}
