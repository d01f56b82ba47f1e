package com.taldarex.mobile.mip.skin;

import com.taldarex.mobile.mip.utils.MipActivity;

public class MainActivity extends MipActivity {
}
