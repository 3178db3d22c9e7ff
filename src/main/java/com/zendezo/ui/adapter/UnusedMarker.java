package com.zendezo.ui.adapter;
