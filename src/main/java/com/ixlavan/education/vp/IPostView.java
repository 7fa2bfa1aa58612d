/*
 * Supplies the form fields that PostPresenter validates and submits.
 */
package com.ixlavan.education.vp;

import java.util.List;

public interface IPostView {
	public List<PostModel> getvalue();
}
