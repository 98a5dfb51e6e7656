package app.core;

/**
 * Base of the app's data providers; app.model.DefaultProvider creates one and holds no state.
 */
public class Provider {
}
