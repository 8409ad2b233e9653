/*
 * Accepts only entries that File.isHidden reports as not hidden.
 */
package com.huawei.dbank.v7.ui.colorlink.adapter;

import java.io.File;
import java.io.FileFilter;

final class NonHiddenFileFilter implements FileFilter {

	@Override
	public final boolean accept(File pathname) {
		return !pathname.isHidden();
	}
	
}
