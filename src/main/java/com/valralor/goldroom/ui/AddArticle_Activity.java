/*
 * Fills PublishDynamic_Activity's url and title in its setPage hook, taking the page from the
 * "link" extra.
 */
package com.valralor.goldroom.ui;

/**
 * 添加文章：在网页中打开传入的 link
 */
public class AddArticle_Activity extends PublishDynamic_Activity {
	@Override
	protected void setPage() {
		url = getIntent().getStringExtra("link");
		titleTv.setText("添加文章");
	}
}
