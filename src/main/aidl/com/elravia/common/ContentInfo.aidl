package com.elravia.common;

parcelable ContentInfo;
