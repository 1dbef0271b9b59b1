package com.norlaria.market.view;

import androidx.fragment.app.DialogFragment;

public class IdentityAuthDialogFragment extends DialogFragment {
}
