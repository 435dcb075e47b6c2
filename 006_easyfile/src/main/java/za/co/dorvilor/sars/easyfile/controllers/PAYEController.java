/*
 * Produces a PAYE reconciliation summary for one employer and period. payeRecon copies fields from
 * the posted map into a PayeReconRequestBean and wraps it as a PayeReconService.doPayeRecon call.
 * It sends the call through SendHttp with a remote token that the cache gives for the caller's
 * Authorization header. The reply's EMP201 declarations, payments, penalties and interest, and
 * EMP501 certificate totals are summed as doubles into the fixed cells of a PAYEDto. Every outcome
 * goes back as HTTP 200 with a PAYEResponseWrapper, where errorCode "500" marks a failure.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import java.util.ArrayList;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.cache.EasyFileCache;
import za.co.dorvilor.sars.easyfile.dto.GenericRequestDTO;
import za.co.dorvilor.sars.easyfile.dto.PAYEDto;
import za.co.dorvilor.sars.easyfile.dto.PPDto;
import za.co.dorvilor.sars.easyfile.dto.ParamDTO;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.payeentities.EMP201AllocationDebtBean;
import za.co.dorvilor.sars.easyfile.payeentities.EmployerDeclarationManagementResponseBean;
import za.co.dorvilor.sars.easyfile.payeentities.EmployerPaymentBean;
import za.co.dorvilor.sars.easyfile.payeentities.EmployerPenaltiesAndInterestBean;
import za.co.dorvilor.sars.easyfile.payeentities.EmployerReconciliationManagementResponseBean;
import za.co.dorvilor.sars.easyfile.payeentities.PayeReconRequestBean;
import za.co.dorvilor.sars.easyfile.payeentities.PayeReconResponseBean;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.SendHttp;
import za.co.dorvilor.sars.easyfile.wrappers.PAYEResponseWrapper;

@Path("/paye")
@Secured
public class PAYEController {

    private final String APP_PROPERTIES_PATH = "config.properties";
    private ServiceProvider<EasyFileCache> easyFileCacheSP;

    public PAYEController() {
        // easyFileCacheSP is set only when the activator's class comes from an OSGi bundle;
        // otherwise it stays null.
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            this.easyFileCacheSP = new ServiceProvider<>(bundleContext, EasyFileCache.class);
        }
    }

    @Path("/payerecon")
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response payeRecon(PPDto<Map<String, Object>> dto, @HeaderParam(HttpHeaders.AUTHORIZATION) String jwtToken) {
        try {
            GenericRequestDTO genReq = new GenericRequestDTO();
            ParamDTO param = new ParamDTO();
            PayeReconRequestBean reconReq = new PayeReconRequestBean();

            // The "DP" map entry set a few lines below overwrites this declaration period, so the
            // map's value is the one sent.
            reconReq.setDeclarationPeriod(dto.getPeriod());
            reconReq.setTaxRefNo(dto.getPayeRef());
            // Map values are cast to String; a non-string value throws ClassCastException, which
            // the outer catch turns into an error wrapper.
            reconReq.setReconciliationFromPeriod((String) dto.getObject().get("reconFromPeriod"));
            reconReq.setReconciliationToPeriod((String) dto.getObject().get("reconToPeriod"));
            reconReq.setReconciliationTaxYear((String) dto.getObject().get("reconTaxYear"));
            reconReq.setDeclarationPeriod((String) dto.getObject().get("DP"));
            reconReq.setPreviousDeclarationPeriod((String) dto.getObject().get("previousDP"));

            genReq.setService("PayeReconService");
            genReq.setMethod("doPayeRecon");
            // The single param carries the request bean as JSON together with the type name given
            // to the remote side.
            param.setType("za.co.interfile.ita.bean.paye.recon.PayeReconRequestBean");
            param.setObjectJson(reconReq.toJSON());
            genReq.setParam(new ArrayList<>());
            genReq.getParam().add(param);

            String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            SendHttp<PayeReconResponseBean> sendHttp = new SendHttp<>();
            PayeReconResponseBean reconResponseData = sendHttp.sendRequest(genReq.toJSON(), PayeReconResponseBean.class, remoteJwtToken);

            // A null reply, a missing generic bean, or one not marked processed ends the call with
            // errorCode "500" inside an HTTP 200 response.
            if (reconResponseData == null || reconResponseData.getGenerisBean() == null || !reconResponseData.getGenerisBean().isProcessed()) {
                PAYEResponseWrapper wrapper = new PAYEResponseWrapper();
                wrapper.setErrorCode("500");
                wrapper.setErrorMessage("Failed to process PAYE reconciliation.");
                return Response.ok(wrapper).type(MediaType.APPLICATION_JSON).build();
            }

            EmployerReconciliationManagementResponseBean reconciliationResponse = reconResponseData.getEmployerReconciliationManagementResponseBean();
            EmployerDeclarationManagementResponseBean emp501Response = reconResponseData.getEmployerDeclarationManagementResponseBean();

            // Code and description stay null when the EMP501 response or its application info is
            // absent, and they pass unchanged into the wrapper's error fields.
            String appInfoCode = null, appInfoDesc = null;
            if (emp501Response != null && emp501Response.getApplicationInformationBean() != null) {
                appInfoCode = emp501Response.getApplicationInformationBean().getCode();
                appInfoDesc = emp501Response.getApplicationInformationBean().getDescription();
            }

            PAYEDto payeData = new PAYEDto();

            // Liability Totals
            double liabilityTotal = 0.0;
            if (reconciliationResponse != null && reconciliationResponse.getEmp201Declarations() != null) {
                for (EMP201AllocationDebtBean declaration : reconciliationResponse.getEmp201Declarations()) {
                    // A declaration counts when its period lies between 201003 and 201008
                    // inclusive, or whenever the requested period is not "201008". For period
                    // 201008, a 201002 declaration is skipped, while for period 201102 every
                    // declaration counts. The declaration period is parsed first, so a non-numeric
                    // one throws and lands in the catch block even when the second test would
                    // pass.
                    if ((Integer.parseInt(declaration.getPeriod()) >= 201003 && Integer.parseInt(declaration.getPeriod()) <= 201008)
                            || !dto.getPeriod().equals("201008")) {
                        // Each counted declaration adds its PAYE, SDL and UIF amounts.
                        liabilityTotal += parseDoubleSafe(declaration.getPayeAmount())
                                + parseDoubleSafe(declaration.getSdlAmount())
                                + parseDoubleSafe(declaration.getUifAmount());
                    }
                }
            }

            double payeTotal = 0.0;
            double otherPayeTotal = 0.0;
            double piTax = 0.0;
            double unallocatedPay = 0.0;

            // Payment Totals
            if (reconciliationResponse != null && reconciliationResponse.getPayments() != null) {
                for (EmployerPaymentBean payment : reconciliationResponse.getPayments()) {
                    if (payment.getAllocations() != null) {
                        for (EMP201AllocationDebtBean allocation : payment.getAllocations()) {
                            // Allocations feed two totals: PAYE, SDL and UIF go to payeTotal,
                            // while penalty and interest go to otherPayeTotal.
                            payeTotal += parseDoubleSafe(allocation.getPayeAmount())
                                    + parseDoubleSafe(allocation.getSdlAmount())
                                    + parseDoubleSafe(allocation.getUifAmount());

                            otherPayeTotal += parseDoubleSafe(allocation.getPenaltyAmount())
                                    + parseDoubleSafe(allocation.getInterestAmount());
                        }
                    }
                    // Unallocated amounts are subtracted, so unallocatedPay ends as minus their
                    // sum; e.g. payments with 100 and 50 unallocated give -150.0. The value is
                    // turned into a string so it can pass through parseDoubleSafe.
                    unallocatedPay -= parseDoubleSafe(String.valueOf(payment.getTotalUnallocatedAmount()));
                }
            }

            if (reconciliationResponse != null && reconciliationResponse.getPenaltiesAndInterests() != null) {
                for (EmployerPenaltiesAndInterestBean pi : reconciliationResponse.getPenaltiesAndInterests()) {
                    // Sums interest and penalty for each of PAYE, SDL and UIF across all entries.
                    piTax += parseDoubleSafe(pi.getPayeInterestAmount())
                            + parseDoubleSafe(pi.getPayePenaltyAmount())
                            + parseDoubleSafe(pi.getSdlInterestAmount())
                            + parseDoubleSafe(pi.getSdlPenaltyAmount())
                            + parseDoubleSafe(pi.getUifInterestAmount())
                            + parseDoubleSafe(pi.getUifPenaltyAmount());
                }
            }

            double emp501Total = 0.0;
            double certTotalReceived = 0.0;
            double certTotal = 0.0;
            double emp501DeclaredLiability = 0.0;

            if (emp501Response != null && emp501Response.getEmp501WithCertificateBean() != null) {
                // All four EMP501 figures stay 0.0 without a certificate bean; certTotalReceived
                // uses the EMP501 totals, and certTotal uses the certificate amounts.
                emp501Total = parseDoubleSafe(emp501Response.getEmp501WithCertificateBean().getEmp501TotalLiabilitiesAmount());

                certTotalReceived = parseDoubleSafe(emp501Response.getEmp501WithCertificateBean().getEmp501TotalPayeAmount())
                        + parseDoubleSafe(emp501Response.getEmp501WithCertificateBean().getEmp501TotalSdlAmount())
                        + parseDoubleSafe(emp501Response.getEmp501WithCertificateBean().getEmp501TotalUifAmount());

                certTotal = parseDoubleSafe(emp501Response.getEmp501WithCertificateBean().getCertificatePayeAmount())
                        + parseDoubleSafe(emp501Response.getEmp501WithCertificateBean().getCertificateSdlAmount())
                        + parseDoubleSafe(emp501Response.getEmp501WithCertificateBean().getCertificateUifAmount());

                emp501DeclaredLiability = parseDoubleSafe(emp501Response.getEmp501WithCertificateBean().getEmp501DeclaredLiability());
            }

            // Each cell array holds two compared figures at positions 0 and 1, and their
            // difference at position 2.
            payeData.getEmp201Returns()[0].setValue(String.valueOf(liabilityTotal));
            payeData.getEmp201Returns()[1].setValue(String.valueOf(payeTotal));
            payeData.getEmp201Returns()[2].setValue(getDifference(liabilityTotal, payeTotal));

            payeData.getEmp201501Liabilities()[0].setValue(String.valueOf(liabilityTotal));
            payeData.getEmp201501Liabilities()[1].setValue(String.valueOf(emp501Total));
            payeData.getEmp201501Liabilities()[2].setValue(getDifference(liabilityTotal, emp501Total));

            payeData.getCertificates()[0].setValue(String.valueOf(emp501DeclaredLiability));
            payeData.getCertificates()[1].setValue(String.valueOf(certTotal));
            payeData.getCertificates()[2].setValue(getDifference(emp501DeclaredLiability, certTotal));

            payeData.getCertificatesPayments()[0].setValue(String.valueOf(certTotal));
            payeData.getCertificatesPayments()[1].setValue(String.valueOf(payeTotal));
            payeData.getCertificatesPayments()[2].setValue(getDifference(certTotal, payeTotal));

            // Reduces algebraically to certTotalReceived + piTax; e.g. liability 1000, EMP501 900,
            // received 950 and piTax 50 give 1000 - 100 + 50 + 50 = 1000.
            double sumLiabilityTotal = liabilityTotal - (liabilityTotal - emp501Total) + (certTotalReceived - emp501Total) + piTax;

            payeData.getSummaryOfRecons()[0].setValue(String.valueOf(liabilityTotal));
            // Shows emp501Total minus liabilityTotal without going through getDifference, so small
            // gaps are kept; liability 1000 and EMP501 999.5 show -0.5.
            payeData.getSummaryOfRecons()[1].setValue(String.valueOf((liabilityTotal - emp501Total) * -1));
            payeData.getSummaryOfRecons()[2].setValue(getDifference(certTotalReceived, emp501Total));
            payeData.getSummaryOfRecons()[3].setValue(String.valueOf(piTax));
            payeData.getSummaryOfRecons()[4].setValue(String.valueOf(sumLiabilityTotal));
            payeData.getSummaryOfRecons()[5].setValue(String.valueOf(payeTotal));
            payeData.getSummaryOfRecons()[6].setValue(String.valueOf(otherPayeTotal));
            // The balance after payments: the summary liability less allocated PAYE, SDL and UIF,
            // and less penalties and interest paid.
            payeData.getSummaryOfRecons()[7].setValue(String.valueOf(sumLiabilityTotal - payeTotal - otherPayeTotal));
            payeData.getSummaryOfRecons()[8].setValue(String.valueOf(unallocatedPay));

            // The certificate count falls back to "0" when there is no certificate bean.
            payeData.getCertificatesReceived()[0].setValue(emp501Response != null && emp501Response.getEmp501WithCertificateBean() != null
                    ? String.valueOf(emp501Response.getEmp501WithCertificateBean().getCertificateCount()) : "0");
            payeData.getCertificatesReceived()[1].setValue(String.valueOf(certTotal));

            // For application info code "9990", three cells fed by EMP501 or certificate figures
            // are blanked, while the differences computed from them keep their values.
            if ("9990".equals(appInfoCode)) {
                payeData.getCertificatesPayments()[0].setValue("");
                payeData.getCertificates()[1].setValue("");
                payeData.getEmp201501Liabilities()[1].setValue("");
            }

            PAYEResponseWrapper wrapper = new PAYEResponseWrapper();
            wrapper.setData(payeData);
            wrapper.setErrorCode(appInfoCode);
            wrapper.setErrorMessage(appInfoDesc);

            return Response.ok(wrapper).type(MediaType.APPLICATION_JSON).build();

        } catch (Exception e) {
            // Any exception, including the parse and cast failures above, returns HTTP 200 with
            // errorCode "500" and the exception message.
            e.printStackTrace();
            PAYEResponseWrapper wrapper = new PAYEResponseWrapper();
            wrapper.setErrorCode("500");
            wrapper.setErrorMessage("Unexpected error: " + e.getMessage());
            return Response.ok(wrapper).type(MediaType.APPLICATION_JSON).build();
        }
    }

    // Differences whose whole part is zero are reported as "0.0"
    private String getDifference(double val1, double val2) {
        // The cast truncates toward zero, so 0.75, -0.4 and -0.99 all give "0.0", while 1.5 gives
        // "1.5".
        double diff = val1 - val2;
        return (int) diff == 0 ? String.valueOf(0.0) : String.valueOf(diff);
    }

    private double parseDoubleSafe(String value) {
        try {
            // A null value makes Double.parseDouble throw NullPointerException, and text such as
            // "abc" throws NumberFormatException; both are caught and count as 0.0.
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0.0;
        }
    }

}
