package com.elravia.common;

parcelable Node;
