package com.lorralix.api.model;

import java.io.Serializable;

/**
 * Abstract base class for all models.
 */
abstract class BaseModel implements Serializable {
}
