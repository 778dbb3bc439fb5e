/*
 * Gallery entry; ScrollImageAdapter reads only ImageUrl, and the constructor leaves GuideId null.
 */
package com.quariren.mckn.control.viewflow;

import com.quariren.mckn.entity.BaseObject;

public class ScrollImage extends BaseObject {
	private static final long serialVersionUID = 1L;
	
	public String ImageUrl;
	public String GuideId;
	
	public ScrollImage(String imgUrl)
	{
		ImageUrl = imgUrl;
	}
}
