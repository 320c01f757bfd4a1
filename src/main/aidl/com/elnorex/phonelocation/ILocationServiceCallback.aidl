package com.elnorex.phonelocation;

// The service asks the map screen for a fresh position through this callback.
interface ILocationServiceCallback {
    void requestLocation();
}
