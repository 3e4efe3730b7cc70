package openapi;

/** The open API that shares are sent through; OpenApiClient implements it. */
public interface OpenApi {
}
