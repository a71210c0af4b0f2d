package com.elravia.common;

parcelable AreaInfo;
