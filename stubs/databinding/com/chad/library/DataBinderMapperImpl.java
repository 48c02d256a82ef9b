/* Stand-in for BRVAH's generated data binding mapper, which its AAR does not hold: it binds no layouts. */
package com.chad.library;

import androidx.databinding.MergedDataBinderMapper;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
