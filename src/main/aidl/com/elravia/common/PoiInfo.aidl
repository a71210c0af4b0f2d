package com.elravia.common;

parcelable PoiInfo;
