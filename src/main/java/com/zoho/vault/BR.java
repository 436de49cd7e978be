package com.zoho.vault;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
