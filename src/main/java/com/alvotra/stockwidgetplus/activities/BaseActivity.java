package com.alvotra.stockwidgetplus.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the two news lists; NewsItem keeps the list that made it under this type.
 */
public class BaseActivity extends AppCompatActivity {
}
