// Part of the service stand-in (see ServiceStandIn): its endpoints for this area.
package stub.service;

class AfterSaleEndpoints {
    static void register(ServiceStandIn service) {
    }
}
