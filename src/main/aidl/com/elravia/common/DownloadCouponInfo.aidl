package com.elravia.common;

parcelable DownloadCouponInfo;
