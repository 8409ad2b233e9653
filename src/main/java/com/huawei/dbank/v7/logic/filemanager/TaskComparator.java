/*
 * Orders upload tasks by status rank: status 1 first, then 3, then 4 and 5, then 0 and 2. Ties
 * within status 2 sort by remote URL in descending order.
 */
package com.huawei.dbank.v7.logic.filemanager;

import java.util.Comparator;

final class TaskComparator implements Comparator {
	final UploadManager uploader;

	private TaskComparator(UploadManager uploadmanager) {
		uploader = uploadmanager;
	}

	/**
	 * The byte argument is ignored and only gives this constructor a distinct signature.
	 */
	TaskComparator(UploadManager uploadmanager, byte byte0) {
		this(uploadmanager);
	}

	@Override
	public final int compare(Object obj, Object obj1) {
	    FileInfo fileinfo = (FileInfo) obj;
		FileInfo fileinfo1 = (FileInfo) obj1;
		int result;
		if (fileinfo.status != fileinfo1.status){
			switch (fileinfo.status) {
			case 0: // '\0'
			case 2: // '\002'
				result = (fileinfo1.status == 0 || fileinfo1.status == 2) ? 0 : 1;
				break;
			case 4: // '\004'
			case 5: // '\005'
				if (fileinfo1.status == 1 || fileinfo1.status == 3)
				    result = 1 ;
				else if (fileinfo1.status == 4 || fileinfo1.status == 5)
				    result = 0;
                else 
                    result = -1;
				break;
			case 3: // '\003'
				result = fileinfo1.status != 1 ? -1 : 1;
				break;
			case 1: // '\001'
				result = -1;
				break;
			default:
				return 0;
			}
		} else if (fileinfo.status == 2)
			result = -fileinfo.remoteUrl.compareTo(fileinfo1.remoteUrl);
		else
			result = 0;

		return result;
	}
}
