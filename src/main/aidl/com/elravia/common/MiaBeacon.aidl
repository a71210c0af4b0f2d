package com.elravia.common;

parcelable MiaBeacon;
