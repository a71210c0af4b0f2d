package com.elravia.common;

parcelable GeofenceInfo;
