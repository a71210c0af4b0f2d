package com.elravia.common;

parcelable naviDirectionInfo;
