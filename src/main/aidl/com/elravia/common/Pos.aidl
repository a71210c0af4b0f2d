package com.elravia.common;

parcelable Pos;
