package com.elravia.common;

parcelable BeaconServiceItem;
