package com.elravia.common;

parcelable Graph;
