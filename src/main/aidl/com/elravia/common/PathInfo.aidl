package com.elravia.common;

parcelable PathInfo;
