package app.collection;

import java.util.HashMap;

/**
 * A plain label table: Odoo model names (OdooApi) or weather codes (WeatherFetcher) to text.
 */
public final class ModelLabelMap extends HashMap {
}
