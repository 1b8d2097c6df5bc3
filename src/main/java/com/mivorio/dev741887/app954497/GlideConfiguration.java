package com.mivorio.dev741887.app954497;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration
		implements GlideModule {

	@Override
	public final void a(GlideBuilder builder) {
		builder.decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
