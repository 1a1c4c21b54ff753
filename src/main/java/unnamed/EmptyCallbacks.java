package unnamed;

import com.google.android.gms.common.api.Api.ApiOptions.NotRequiredOptions;

/**
 * An implementation of NotRequiredOptions that adds no members of its own.
 */
public final class EmptyCallbacks implements NotRequiredOptions {}
