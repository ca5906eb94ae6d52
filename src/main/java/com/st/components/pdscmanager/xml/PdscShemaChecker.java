/*
 * Validates one pdsc file at a time against the XSD of the chosen PackXsdList entry, acting as its
 * own SAX error handler. Each call to checkPdscShema empties the three lists, then the validator
 * reports warnings and errors into them through warning and error, while fatalError throws so
 * validation stops and the catch records it. The lists stay filled until the next check, so they
 * are read, or copied into a PdscSchemaCheckerResult, between checks.
 */
package com.st.components.pdscmanager.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Checks a pdsc file against a PACK schema, collecting warnings, errors and fatal errors.
 */
public class PdscShemaChecker implements ErrorHandler
{
    private final PackXsdList m_clPackXsd;

    private final List<String> m_sWarningList = new ArrayList<>();
    private final List<String> m_sErrorList = new ArrayList<>();
    private final List<String> m_sFatalErrorList = new ArrayList<>();

    public PdscShemaChecker()
    {
        this(PackXsdList.MX_SUPPORTED);
    }

    public PdscShemaChecker(PackXsdList clPackXsd)
    {
        m_clPackXsd = clPackXsd;
    }

    /**
     * Validates a pdsc file against the schema.
     *
     * @param sPdscFilename pdsc file path
     * @return true when the file has neither errors nor fatal errors
     */
    public boolean checkPdscShema(String sPdscFilename)
    {
        // Clearing first keeps messages of a previously checked file out of this check's lists.
        m_sWarningList.clear();
        m_sErrorList.clear();
        m_sFatalErrorList.clear();
        try
        {
            Validator clValidator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                    .newSchema(m_clPackXsd.getXsdResource()).newValidator();
            clValidator.setErrorHandler(this);
            // A fatal parse error, a missing file or a schema that fails to load all end in the
            // catch below as a single fatal entry.
            clValidator.validate(new StreamSource(new File(sPdscFilename)));
        }
        catch (Exception clException)
        {
            // fatal errors end the validation
            m_sFatalErrorList.add((clException instanceof SAXParseException) ? toText((SAXParseException) clException) : clException.toString());
        }
        // Warnings alone do not make the check fail; a single error or fatal error does.
        return m_sErrorList.isEmpty() && m_sFatalErrorList.isEmpty();
    }

    @Override
    public void warning(SAXParseException clException)
    {
        m_sWarningList.add(toText(clException));
    }

    @Override
    public void error(SAXParseException clException)
    {
        m_sErrorList.add(toText(clException));
    }

    @Override
    public void fatalError(SAXParseException clException) throws SAXParseException
    {
        throw clException;
    }

    private static String toText(SAXParseException clException)
    {
        return "Line " + clException.getLineNumber() + ": " + clException.getMessage();
    }

    public List<String> getWarningList()
    {
        return m_sWarningList;
    }

    public List<String> getErrorList()
    {
        return m_sErrorList;
    }

    public List<String> getFatalErrorList()
    {
        return m_sFatalErrorList;
    }
}
