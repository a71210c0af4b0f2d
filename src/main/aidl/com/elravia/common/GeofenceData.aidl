package com.elravia.common;

parcelable GeofenceData;
